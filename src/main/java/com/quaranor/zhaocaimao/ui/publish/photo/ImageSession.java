/*
 * Folder and paging state read by AddImagePresenter; page -1 means nothing has been loaded yet.
 */
package com.quaranor.zhaocaimao.ui.publish.photo;

public class ImageSession {

    public boolean notRefresh;

    public String folderPath;

    public String curFolderName;

    public int curPageIndex;

    public ImageSession() {
        curPageIndex = -1;
        curFolderName = "所有照片";
    }

}
