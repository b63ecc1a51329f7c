package com.tallania.photocollage.ui.view;

/**
 * One photo folder found by the MediaStore scan: its name, the path of its cover photo (the first
 * photo seen in it) and the number of photos counted in it.
 */
public class Album {
    private String image_Path;
    private String folderName;
    private int count;

    public String getImage_Path() {
        return image_Path;
    }

    public void setImage_Path(String image_Path) {
        this.image_Path = image_Path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
