package com.peltevik.andrgencruci;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This class was automatically generated from the
 * resource data.  It should not be modified by hand.
 */

public final class R {
    private R() {}

    public static final class array {
        /**  LISTA PARA ELEGIR EL NIVEL
         */
        public static final int select_level=0x7f010000;

        private array() {}
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;

        private drawable() {}
    }
    public static final class id {
        /**  EDITOR DE TEXTO
         */
        public static final int editText1=0x7f030000;

        private id() {}
    }
    public static final class layout {
        public static final int mylayout=0x7f040000;

        private layout() {}
    }
    public static final class raw {
        public static final int filen=0x7f050000;
        public static final int formato10por10=0x7f050001;
        public static final int formato4por400=0x7f050002;
        public static final int formato5por500=0x7f050003;
        public static final int formato5por6=0x7f050004;
        public static final int formato6pos600=0x7f050005;
        public static final int formato7por700=0x7f050006;
        public static final int formato8por800=0x7f050007;

        private raw() {}
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int ayuda=0x7f060001;
        public static final int formato=0x7f060002;
        public static final int malo01=0x7f060003;

        private string() {}
    }
    public static final class style {
        /**  Base application theme.
         */
        public static final int AppBaseTheme=0x7f070000;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f070001;

        private style() {}
    }
}
