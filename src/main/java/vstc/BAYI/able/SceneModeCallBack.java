package vstc.BAYI.able;

/**
 * @function 情景模式添加的调用接口
 */
public interface SceneModeCallBack {
    /**
     * 情景模式添加模组切换
     * @param position 添加设置选中的位置
     * @param relativePosition 选中情景模式对应的position
     */
    public void clickCallBack(int position,int relativePosition);
}
