/*
 * Carries the picture-flow settings between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must read and write the same fields in the same order, or every later field is read
 * from the wrong position. maxImageSize defaults to 10 and functionType defaults to NormalPublish.
 */
package com.quaranor.zhaocaimao.ui.picpreview;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaranor.zhaocaimao.ui.publish.FunctionType;

public class PicFlowData implements Parcelable {
    private int maxImageSize = 10;
    private String cateId;
    private FunctionType functionType = FunctionType.NormalPublish;
    private String type;
    private String extend;
    private Bundle extras;
    private String addImageType;

    public PicFlowData() {}

    protected PicFlowData(Parcel in) {
        maxImageSize = in.readInt();
        cateId = in.readString();
        int functionTypeOrdinal = in.readInt();
        // The enum travels as its ordinal, with -1 standing for null. Reordering FunctionType's
        // constants changes which value a parceled ordinal maps back to.
        functionType = functionTypeOrdinal==-1?null:FunctionType.values()[functionTypeOrdinal];
        type = in.readString();
        extend = in.readString();
        // Reads the Bundle with this class's class loader so that custom Parcelable values inside
        // extras can be rebuilt.
        extras = in.readBundle(getClass().getClassLoader());
        addImageType = in.readString();
    }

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

    /**
     * True only for EditFromHasPublish; false for a null or any other function type.
     */
    public boolean isEdit() {
        return functionType== FunctionType.EditFromHasPublish;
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
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(maxImageSize);
        out.writeString(cateId);
        out.writeInt(functionType==null?-1:functionType.ordinal());
        out.writeString(type);
        out.writeString(extend);
        out.writeBundle(extras);
        out.writeString(addImageType);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, so it must keep
     * this name and stay public static.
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
}
