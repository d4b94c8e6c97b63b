package com.tv189.pushtv.bean;

import java.util.List;

/**
 * The update check's answer, {"info":{"list":[...]}}, filled by Gson.
 */
public class UpdateListBean extends Response {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private List<UpdateBean> list;

        public List<UpdateBean> getList() {
            return list;
        }
    }
}
