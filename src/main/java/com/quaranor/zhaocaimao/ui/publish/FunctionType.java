/*
 * Lists the three ways the publish screen can be entered, and maps a stored ordinal back to one of
 * them.
 */
package com.quaranor.zhaocaimao.ui.publish;

public enum FunctionType {

    NormalPublish,     //点击发布按钮进入
    EditFromDraft,         //从草稿箱点击编辑进入
    EditFromHasPublish,     //从已发布列表点击编辑进入

    ;


    /**
     * 根据下标查找
     */
    public static FunctionType getFunctionType(int ordinal) {
        // An ordinal outside 0 to 2, including a negative one, throws and falls back to
        // NormalPublish. For example, 5 yields NormalPublish.
        try {
            return values()[ordinal];
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return NormalPublish;
    }


}
