/*
 * Square root computed in double precision and narrowed to float.
 */
package com.tallania.photocollage.tools;

public class FloatMath {

    public static float sqrt(double value){
        return (float) Math.sqrt(value);
    }

}
