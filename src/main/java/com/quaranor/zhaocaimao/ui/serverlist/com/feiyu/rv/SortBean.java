/*
 * Holds service categories in two levels: a SortBean carries a code and its first-level groups,
 * and each group a name and its second-level entries with id, name and action. Every class, nested
 * ones included, is Serializable, so a whole SortBean can travel in a Bundle or Intent. The lists
 * start empty rather than null, so they can be iterated before anything is set, unless a setter is
 * given null.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Service categories: first-level groups (the left list), each with its second-level items (the
 * right grid).
 */
public class SortBean implements Serializable {
    private String code;
    /**
     * The getter returns this live list, so changes made through it show in the bean; the setter
     * replaces it outright.
     */
    private ArrayList<CategoryOneArrayBean> categoryOneArray = new ArrayList<>();

    public SortBean(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<CategoryOneArrayBean> getCategoryOneArray() {
        return categoryOneArray;
    }

    public void setCategoryOneArray(ArrayList<CategoryOneArrayBean> categoryOneArray) {
        this.categoryOneArray = categoryOneArray;
    }

    /**
     * Static nested, so it serializes without any outer SortBean instance.
     */
    public static class CategoryOneArrayBean implements Serializable {
        private String name;
        /**
         * Starts empty like the outer list and is replaced, not merged, by setCategoryTwoArray.
         */
        private List<CategoryTwoArrayBean> categoryTwoArray = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CategoryTwoArrayBean> getCategoryTwoArray() {
            return categoryTwoArray;
        }

        public void setCategoryTwoArray(List<CategoryTwoArrayBean> categoryTwoArray) {
            this.categoryTwoArray = categoryTwoArray;
        }

        public static class CategoryTwoArrayBean implements Serializable {
            private String id;
            private String name;
            private String action;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }
        }
    }
}
