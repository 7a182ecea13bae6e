/*
 * Bean for the tribe recommendation card. It inherits the "type" key from HappyItemDataBean and
 * carries a stretched background image plus four card lists: tribes, topics, specials and
 * defaults.
 */
package com.quaranor.zhaocaimao.view.banner;

import java.util.LinkedHashMap;
import java.util.List;

public class TribeResourceItemBean extends HappyItemDataBean {

    public int cardType;

    public String backgroundUrl;//背景图（拉伸图）

    public List<TribeCard> tribeList;

    public List<TopicCard> topicList;

    public List<SpecialCard> specialList;

    public List<DefaultCard> defaultList;


    public static class TribeCard {
        public String id;//部落ID

        public String title;

        public String desc;

        public String icon;

        public String jumpAction;//跳转场景

        /**
         * A LinkedHashMap keeps the business log parameters in the order they were read, so they
         * are reported in that order.
         */
        public LinkedHashMap<String, String> bizlogParams;// 业务日志参数

        public String algorithmLogParams = "";// 算法日志参数
    }

    public static class TopicCard {
        public String id;//话题ID


        public String title;

        public String jumpAction;


        public String numberColor;//数字颜色

        public LinkedHashMap<String, String> bizlogParams;// 业务日志参数

        public String algorithmLogParams = "";// 算法日志参数
    }

    public static class SpecialCard {
        public String id;


        public String title;

        public String jumpAction;

        public String icon;

        public LinkedHashMap<String, String> bizlogParams;// 业务日志参数

        public String algorithmLogParams = "";// 算法日志参数
    }

    /**
     * Unlike the other three card kinds, default cards carry neither business nor algorithm log
     * parameters.
     */
    public static class DefaultCard {
        public String id;


        public String title;

        public String jumpAction;

        public String icon;
    }
}
