/*
 * Gives subclasses a JSON toString through a fresh Gson instance, and falls back to Object's
 * class-and-hash form if serialization throws.
 */
package com.tv189.pushtv.bean;

import com.google.gson.Gson;

public class BaseBean {
    @Override
    public String toString() {

        try {
            return new Gson().toJson(this);

        } catch (Exception e) {
            return super.toString();
        }

    }
}
