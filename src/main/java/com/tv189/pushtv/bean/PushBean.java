/*
 * Plain model for a push message. JSON maps by field name onto the outer type and onto
 * `ContentBean`, which carries one command: its type, target URL, ids, playback time, volume,
 * rate, a nested `DlnaMediaModel`, and an optional list of streams for multi-screen playback. Only
 * `MoreScreenBean` is `Parcelable`, so a list of streams can be passed between screens inside an
 * Intent. Its parcel constructor and `writeToParcel` must keep the same field order.
 */
package com.tv189.pushtv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brireren.mediarender.center.DlnaMediaModel;

import java.util.List;

/**
 * A push server message: {"type":"cmd","content":{...}}. Field names are the JSON keys.
 */
public class PushBean {
    private String type;
    /**
     * Null when the JSON has no content object.
     */
    private ContentBean content;

    public void setType(String type) {
        this.type = type;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static so it can be built without an outer `PushBean`.
     */
    public static class ContentBean {
        private String cmdType;
        private String cmdPushUrl;
        private String snId;
        private String snPhoneId;
        private String deviceName;
        private String vid;
        private boolean live;
        private boolean lookBack;
        private String playTime;
        private String playVolume;
        private String cmdRate;
        private String tvPlayTime;
        private int length;
        /**
         * Filled as a nested object; it can be handed to `DMRCenter.startPlayVideo` as it stands.
         */
        private DlnaMediaModel dlnaMediaModel;
        private boolean moreScreen;
        /**
         * The streams for multi-screen playback; null when the key is absent.
         */
        private List<MoreScreenBean> moreScreenBeans;

        public String getCmdType() {
            return cmdType;
        }

        public void setCmdType(String cmdType) {
            this.cmdType = cmdType;
        }

        public String getCmdPushUrl() {
            return cmdPushUrl;
        }

        public void setSnId(String snId) {
            this.snId = snId;
        }

        public String getSnPhoneId() {
            return snPhoneId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public boolean isLookBack() {
            return lookBack;
        }

        public void setLookBack(boolean lookBack) {
            this.lookBack = lookBack;
        }

        public String getPlayTime() {
            return playTime;
        }

        public String getPlayVolume() {
            return playVolume;
        }

        public String getCmdRate() {
            return cmdRate;
        }

        public void setTvPlayTime(String tvPlayTime) {
            this.tvPlayTime = tvPlayTime;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public DlnaMediaModel getDlnaMediaModel() {
            return dlnaMediaModel;
        }

        public boolean isMoreScreen() {
            return moreScreen;
        }

        public List<MoreScreenBean> getMoreScreenBeans() {
            return moreScreenBeans;
        }

        /**
         * One stream of a multi-screen push; travels to the player screens as a Parcelable.
         */
        public static class MoreScreenBean implements Parcelable {
            private String cmdUrl;
            private String name;
            private boolean select;

            public String getCmdUrl() {
                return cmdUrl;
            }

            public String getName() {
                return name;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * Reads fields in the same order `writeToParcel` writes them: `cmdUrl`, `name`,
             * `select`. Reordering either side alone corrupts the values.
             */
            protected MoreScreenBean(Parcel in) {
                cmdUrl = in.readString();
                name = in.readString();
                // The boolean travels as a byte: 1 for true, 0 for false.
                select = in.readByte() != 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(cmdUrl);
                dest.writeString(name);
                dest.writeByte((byte) (select ? 1 : 0));
            }

            @Override
            public int describeContents() {
                // 0 means the parcel holds no file descriptors.
                return 0;
            }

            /**
             * Required by `Parcelable` to rebuild instances and arrays when reading from a Parcel
             * or Intent.
             */
            public static final Creator<MoreScreenBean> CREATOR = new Creator<MoreScreenBean>() {
                @Override
                public MoreScreenBean createFromParcel(Parcel in) {
                    return new MoreScreenBean(in);
                }

                @Override
                public MoreScreenBean[] newArray(int size) {
                    return new MoreScreenBean[size];
                }
            };
        }
    }
}
