/*
 * Serializable, with getters and setters only; with no declared serialVersionUID, Java derives one
 * from the class shape.
 */
package vstc.BAYI.bean;

import java.io.Serializable;

/**
 * 摄像机下挂的智能设备（灯、插座、窗帘），作为 "bean" 传给控制页面
 */
public class SmartDeviceBean implements Serializable {
    private String dev_did;
    private int dev_type;
    /**
     * module_sum is a plain int count, 0 until set.
     */
    private int module_sum;

    public String getDev_did() {
        return dev_did;
    }

    public void setDev_did(String dev_did) {
        this.dev_did = dev_did;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public int getModule_sum() {
        return module_sum;
    }

    public void setModule_sum(int module_sum) {
        this.module_sum = module_sum;
    }
}
