/*
 * Builds thumbnails for the templates returned by getR4r5SvgTemplate and stores them on the
 * application via setR4r5bitmaplist. Each template's SVG asset is parsed into its entity and shown
 * in a single SvgView that is reused for every template. That view is captured through its drawing
 * cache into a private JPEG named after the template, which is immediately decoded again and
 * paired with the name. Everything happens inside onStartCommand, after which the service stops
 * itself; a template whose steps throw IOException is simply left out.
 */
package com.tallania.photocollage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.ISvgScreenImg;
import com.tallania.photocollage.constants.SystemConstant;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.tools.BitmapTool;
import com.tallania.photocollage.tools.SvgLoadServiceUtil;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.view.SvgView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class LoadSVGR4r5 extends Service {
    /**
     * The suppression covers the deprecated getColor and drawing-cache calls in this class.
     */
    @Override
    @SuppressWarnings("deprecation")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // LoadSVGR4r5
        ArrayList<SvgEntity> convertedR4r5SvgList = PhotoCollageApp.getInstance().getR4r5SvgTemplate();

        // Nothing is rendered for a null or empty template list; the service just stops.
        if (convertedR4r5SvgList != null && convertedR4r5SvgList.size() > 0) {
            SvgView templetesvg = new SvgView(getApplicationContext());
            ArrayList<ISvgScreenImg> bitmapList = new ArrayList<>();
            int padding = Utils.dip2px(getApplicationContext(), 8);
            // One of four columns: screen width less a 60 dp margin and three grid separators,
            // divided by four.
            int itemWidth = (PhotoCollageApp.getInstance().getScreenWidth() - Utils.dip2px(
                    getApplicationContext(), 60) - 3 * SystemConstant.GRID_SEP) / 4;
            // Height is five quarters of the width, e.g. 200 px wide gives 250 px.
            int itemheight = 5 * itemWidth / 4;
            // The shared view is set up once and then reset for each template in the loop.
            templetesvg
                    .setLayoutParams(new RelativeLayout.LayoutParams(itemWidth
                            - padding * 2, itemheight));
            for (SvgEntity entity : convertedR4r5SvgList) {
                // set svg view
                FileInputStream fis = null;
                try {
                    AssetManager mgr = getAssets();
                    SvgParseUtil.parseSvgNormal(
                            mgr.open(entity.getTemplateName() + ".svg"),
                            entity);
                    setSvg(templetesvg, entity);
                    templetesvg.setShape(true);
                    // shapeColor is false，template's background color，other is graphics color
                    templetesvg.setBackgroundColor(Color.BLACK);
                    templetesvg.setShapeColor(getResources().getColor(
                            R.color.color_c3));
                    templetesvg.setHideAddIcon(true);
                    // Drawn square at itemWidth - 2 × padding both ways, the size that measure and
                    // layout will use.
                    getViewBitmap(entity.getTemplateName(), templetesvg,
                            itemWidth - padding * 2, itemWidth - padding * 2);

                    // The JPEG written just above is decoded back; a missing file raises
                    // FileNotFoundException, caught below so only this template is dropped.
                    fis = openFileInput(entity.getTemplateName() + ".jpeg");
                    Bitmap bitmap = BitmapTool.decodeStream(fis);
                    ISvgScreenImg img = new ISvgScreenImg(
                            entity.getTemplateName(), bitmap);
                    bitmapList.add(img);
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The application's list is replaced only when some thumbnail succeeded.
            if (bitmapList.size() > 0) {
                PhotoCollageApp.getInstance().setR4r5bitmaplist(bitmapList);
            }
        }

        stopSelf();
        // The stop is requested first, so this one call does all the work.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    /**
     * Leaves the view unchanged when the entity is null.
     */
    private void setSvg(SvgView templetesvg, SvgEntity g) {
        if (g != null) {
            templetesvg.resetSvg(g);
            templetesvg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the view into its drawing cache and saves it locally as a JPEG file.
     */
    public void getViewBitmap(String fileName, View p_view, int p_w, int p_h) {
        // Through the SVG image method, generate Bitmap objects
        // Save the generated Bitmap image to local storage in JPEG format

        if (p_view != null) {
            p_view.bringToFront();
            p_view.setDrawingCacheEnabled(true);
            // The view is measured and laid out at the exact target size before its cache is built
            int spec_w = View.MeasureSpec.makeMeasureSpec(p_w,
                    View.MeasureSpec.EXACTLY);
            int spec_h = View.MeasureSpec.makeMeasureSpec(p_h,
                    View.MeasureSpec.EXACTLY);
            p_view.measure(spec_w, spec_h);
            p_view.layout(0, 0, p_w, p_h);

            // Full opacity is set before the cache is drawn so the saved image is not faded.
            p_view.setAlpha(1);
            p_view.buildDrawingCache(); // Call Build DrawingCache Function, Allocate cache space

            p_view.setDrawingCacheBackgroundColor(Color.WHITE);

            // By getDrawingCache, get the Bitmap of the view
            Bitmap clip_bm = p_view.getDrawingCache();
            // With no cached bitmap the failure is logged with a stack trace and the method
            // returns without writing a file.
            if (clip_bm == null) {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap("
                        + p_view + ")", new RuntimeException());
                return;
            }
            try {
                // The private file is overwritten on each run under the template name plus .jpeg.
                SvgLoadServiceUtil.saveSvgScreenshot2Local(openFileOutput(
                        fileName + ".jpeg", Context.MODE_PRIVATE), clip_bm);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The bitmap came from the view's own cache, so it is released only after being saved.
            p_view.destroyDrawingCache();
            p_view.setDrawingCacheEnabled(false);

        }
    }
}
