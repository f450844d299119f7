package cn.fenritor.vip.ui.ypk.libary.swipeback;

/**
 * Lets an activity decide whether the parent finishes it.
 */
public interface SwipeBackInterface {
    /**
     * @return  true 表示父类不需要finish里面的activity.
     * false 父类会finish 这个activity
     */
    public boolean finishActivity();

}
