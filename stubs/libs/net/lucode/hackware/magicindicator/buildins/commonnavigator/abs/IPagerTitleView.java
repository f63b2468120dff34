// Stand-in for MagicIndicator's IPagerTitleView: a tab title told how selected it is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes 0 -> 1 as the page leaves. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent goes 0 -> 1 as the page comes in. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
