package com.callerix.cloudclassroom_gxy.view;

/**
 * MkPlayerView implements this interface, and there the progress values are MediaPlayer positions
 * in milliseconds.
 */
public interface MkPlayerControl {
    /**
     * 开始播放
     */
    void start();

    /**
     * 设置播放资源地址
     *
     * @param sourcePath 地址
     */
    void setSourcePath(String sourcePath);

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 重置播放器对象
     */
    void reset();

    /**
     * 底层销毁播放器对象
     */
    void release();

    /**
     * 是否正常播放
     */
    boolean isPlayer();

    /**
     * 获取播放进度最大值
     */
    int getMaxPlayerProgress();

    /**
     * 获取当前播放进度
     */
    int getPlayerProgress();

    /**
     * 设置当前播放进度
     */
    void setPlayerProgress(int progress);
}
