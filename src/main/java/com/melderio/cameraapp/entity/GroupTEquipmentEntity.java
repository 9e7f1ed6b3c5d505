/*
 * Bundles two separately filled lists for device groups: list holds MyDevice entries, each pairing
 * a group name and id with a GroupEquipmentEntity, and dataList holds
 * GroupEquipmentEntity.DataBean.ListBean items. The two lists are set independently, and nothing
 * keeps their sizes or their order aligned. toString walks both lists and prints each element
 * through its own toString.
 */
package com.melderio.cameraapp.entity;

import java.util.ArrayList;

//自定义组实体(组 及 组内设备)
public class GroupTEquipmentEntity {
    //自定义组
    private ArrayList<MyDevice> list;

    //网络接口的 组 对应json返回对象 的 设备详情
    private ArrayList<GroupEquipmentEntity.DataBean.ListBean> dataList;

    public ArrayList<MyDevice> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * this object; setDataList below behaves the same way.
     */
    public void setList(ArrayList<MyDevice> list) {
        this.list = list;
    }

    public ArrayList<GroupEquipmentEntity.DataBean.ListBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<GroupEquipmentEntity.DataBean.ListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "GroupTEquipmentEntity{" +
                "list=" + list +
                ", dataList=" + dataList +
                '}';
    }

    //设备组
    public static class MyDevice {
        private String groupName;
        private String groupId;
        /**
         * Stays null until set; MyDevice.toString then prints groupEquipmentEntity=null rather
         * than failing.
         */
        private GroupEquipmentEntity groupEquipmentEntity;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public GroupEquipmentEntity getGroupEquipmentEntity() {
            return groupEquipmentEntity;
        }

        public void setGroupEquipmentEntity(GroupEquipmentEntity groupEquipmentEntity) {
            this.groupEquipmentEntity = groupEquipmentEntity;
        }

        @Override
        public String toString() {
            return "MyDevice{" +
                    "groupName='" + groupName + '\'' +
                    ", groupId='" + groupId + '\'' +
                    ", groupEquipmentEntity=" + groupEquipmentEntity +
                    '}';
        }
    }
}
