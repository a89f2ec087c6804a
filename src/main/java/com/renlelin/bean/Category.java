/*
 * Names a group of school channel entries and indexes them shifted by one: position 0 stands for
 * the name from getItem, and positions 1 onward for the entries.
 */
package com.renlelin.bean;

import cn.renlelin.ClsNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Category implements Serializable {
    private String mCategoryName;
    public  List<ClsNet.TNConnEventData_SchoolChannelInfo> mCategoryItem = new ArrayList<>();

    public Category(String mCategroyName) {
        this.mCategoryName = mCategroyName;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public void addItem(ClsNet.TNConnEventData_SchoolChannelInfo pItemName) {
        mCategoryItem.add(pItemName);
    }

    public String getItem() {
        return mCategoryName;
    }

    /**
     * With three entries, getItemCount gives 4 and lookups 1 to 3 read indexes 0 to 2; position 0
     * throws IndexOutOfBoundsException.
     */
    public ClsNet.TNConnEventData_SchoolChannelInfo getSchoolChannelInfo(int pPosition) {
        return mCategoryItem.get(pPosition - 1);
    }

    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }

}
