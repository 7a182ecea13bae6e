/*
 * Parcelable settings for the picture publish flow: image limit, category id, function type, type,
 * extend string, extra Bundle and add-image type. writeToParcel and the Parcel constructor handle
 * the fields in the same order, and the enum travels as its ordinal with -1 standing for null.
 */
package com.quaranor.zhaocaimao.ui.publish.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaranor.zhaocaimao.ui.publish.FunctionType;

/**
 * 图片发布流程数据
 */
public class PicFlowData implements Parcelable {
    /**
     * Cap of 24 unless the caller sets another.
     */
    private int maxImageSize = 24;
    private String cateId;
    /**
     * Defaults to NormalPublish; isEdit is true only for EditFromHasPublish.
     */
    private FunctionType functionType = FunctionType.NormalPublish;
    private String type;
    private String extend;
    private Bundle extras;
    private String addImageType;

    public PicFlowData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one side only
     * shifts every read after it.
     */
    protected PicFlowData(Parcel in) {
        maxImageSize = in.readInt();
        cateId = in.readString();
        int tmpFunctionType = in.readInt();
        // Any value other than -1 indexes FunctionType.values(), so reordering the enum's
        // constants changes what a written ordinal decodes to; e.g. 1 picks the second constant.
        functionType = tmpFunctionType == -1 ? null : FunctionType.values()[tmpFunctionType];
        type = in.readString();
        extend = in.readString();
        // Uses this class's loader so Parcelable values inside the Bundle can be resolved.
        extras = in.readBundle(getClass().getClassLoader());
        addImageType = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PicFlowData> CREATOR = new Creator<PicFlowData>() {
        @Override
        public PicFlowData createFromParcel(Parcel in) {
            return new PicFlowData(in);
        }

        @Override
        public PicFlowData[] newArray(int size) {
            return new PicFlowData[size];
        }
    };

    public int getMaxImageSize() {
        return maxImageSize;
    }

    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public FunctionType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(FunctionType functionType) {
        this.functionType = functionType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEdit() {
        return functionType == FunctionType.EditFromHasPublish;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getAddImageType() {
        return addImageType;
    }

    public void setAddImageType(String addImageType) {
        this.addImageType = addImageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxImageSize);
        dest.writeString(cateId);
        // Writes -1 for a null enum so the reading constructor restores null.
        dest.writeInt(functionType == null ? -1 : functionType.ordinal());
        dest.writeString(type);
        dest.writeString(extend);
        dest.writeBundle(extras);
        dest.writeString(addImageType);
    }
}
