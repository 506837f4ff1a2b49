// Stand-in for the BeeCloud request parameters: only the channel types the stand-in uses.
package cn.beecloud.entity;

public class BCReqParams {
    public enum BCChannelTypes {
        ALI_APP("支付宝APP"),
        WX_APP("微信APP");

        private final String displayName;

        BCChannelTypes(String displayName) {
            this.displayName = displayName;
        }

        /** Display name of a channel, or the channel string itself ("" for null) when unknown. */
        public static String getTranslatedChannelName(String channel) {
            for (BCChannelTypes t : values()) {
                if (t.name().equals(channel)) return t.displayName;
            }
            return channel == null ? "" : channel;
        }
    }
}
