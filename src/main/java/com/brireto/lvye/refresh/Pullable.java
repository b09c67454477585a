package com.brireto.lvye.refresh;

/**
 * 用于标识view下拉刷新状态
 */
public interface Pullable
{

    /**
     * 判断是否可以下拉刷新
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉加载
     */
    boolean canPullUp();

}
