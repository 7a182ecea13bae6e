/*
 * Mutable folder record filled by PhotoCollectionHelper: the bucket name, the cover, the
 * directories merged under that name, the image paths and the count.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import java.util.ArrayList;
import java.util.List;

//默认文件是空，但不是null
//图片收集遵循文件夹分层
public class PicFolderItem {
  public String name = "";
  public String coverImagePath = "";
  public ArrayList<String> parentPathList = new ArrayList<>();
  public String folderPath = "";
  public List<String> imagePathList = new ArrayList<>();
  public int count;

  public void addParentPath(String path) {
    parentPathList.add(path);
  }

  /**
   * Empties both lists in place and returns every field to its initial value.
   */
  public void reset() {
    imagePathList.clear();
    parentPathList.clear();
    count = 0;
    name = "";
    coverImagePath = "";
    folderPath = "";
  }
}
