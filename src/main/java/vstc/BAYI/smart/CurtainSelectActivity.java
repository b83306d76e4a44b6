package vstc.BAYI.smart;

/**
 * 窗帘的设置：与灯的设置相同，显示设备名称（"devname"）、mac 和类型（"type"），返回键关闭。
 */
public class CurtainSelectActivity extends LightCloseActivity {
}
