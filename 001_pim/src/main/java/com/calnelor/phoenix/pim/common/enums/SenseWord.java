/*
 * Groups two nested enums under SenseWord: Type names the target a word applies to (goods detail
 * or seller company) and Level the control strength, weak, force or default.
 */
package com.calnelor.phoenix.pim.common.enums;

public class SenseWord {

    public enum Type {
        /**
         * 00 and 01 are octal int literals, equal to 0 and 1, and are boxed into code.
         */
        DETAIL(00, "商品"),
        COMPANY_NAME(01, "销方公司");

        private final Integer code;
        private final String msg;

        Type(Integer code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public Integer code() {
            return code;
        }
        public String msg() {
            return msg;
        }
    }

    public enum Level {

        /**
         * Each level carries the same number twice, as Integer code and as String str, e.g.
         * FORCE_CONTROL gives 1 and "1", so either form can be matched.
         */
        WEAK_CONTROL(0, "0", "弱控"),
        FORCE_CONTROL(1, "1", "强控"),
        DEFAULT(2, "2", "默认")
        ;
        private final Integer code;
        private final String str;
        private final String msg;

        Level(Integer code, String str, String msg) {
            this.code = code;
            this.str = str;
            this.msg = msg;
        }

        public Integer code() {
            return code;
        }

        public String str() {
            return str;
        }

        public String msg() {
            return msg;
        }
    }


}
