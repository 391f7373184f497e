/*
 * Maps the parts of a native ad to view ids within one layout, built through the nested Builder.
 * The Builder's constructor requires the layout id, and the other ids are set by chained calls.
 * build copies them into final fields, and any id never set stays 0. A built binder cannot change,
 * while the builder can go on being changed and built again.
 */
package com.quatatix.vivatb.natives;

/** Which views of a layout show which part of a native ad. */
public class WMViewBinder {
    public final int layoutId;
    public final int titleId;
    public final int descriptionTextId;
    public final int callToActionId;
    public final int iconImageId;
    public final int mainImageId;
    public final int mediaViewId;
    public final int groupImage1Id;
    public final int groupImage2Id;
    public final int groupImage3Id;

    /**
     * Private, so Builder.build is the only way to make a binder.
     */
    private WMViewBinder(Builder b) {
        layoutId = b.layoutId;
        titleId = b.titleId;
        descriptionTextId = b.descriptionTextId;
        callToActionId = b.callToActionId;
        iconImageId = b.iconImageId;
        mainImageId = b.mainImageId;
        mediaViewId = b.mediaViewId;
        groupImage1Id = b.groupImage1Id;
        groupImage2Id = b.groupImage2Id;
        groupImage3Id = b.groupImage3Id;
    }

    public static class Builder {
        /**
         * Final and required by the constructor, unlike the other ids, which default to 0.
         */
        private final int layoutId;
        private int titleId, descriptionTextId, callToActionId, iconImageId, mainImageId, mediaViewId;
        private int groupImage1Id, groupImage2Id, groupImage3Id;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int id) { titleId = id; return this; }

        public Builder descriptionTextId(int id) { descriptionTextId = id; return this; }

        public Builder callToActionId(int id) { callToActionId = id; return this; }

        public Builder iconImageId(int id) { iconImageId = id; return this; }

        public Builder mainImageId(int id) { mainImageId = id; return this; }

        /**
         * Sets the field that the binder exposes as mediaViewId.
         */
        public Builder mediaViewIdId(int id) { mediaViewId = id; return this; }

        public Builder groupImage1Id(int id) { groupImage1Id = id; return this; }

        public Builder groupImage2Id(int id) { groupImage2Id = id; return this; }

        public Builder groupImage3Id(int id) { groupImage3Id = id; return this; }

        /**
         * Each call makes a new binder from the builder's current ids; since they are ints, later
         * builder changes do not reach binders already built.
         */
        public WMViewBinder build() {
            return new WMViewBinder(this);
        }
    }
}
