// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.iot;

public class IOTAbilityNew {
    public int cn;

    public String text;

    public Manu[] Manus;

    public static class Manu {
        public int manu;

        public String text;

        public MainType[] MainTypes;

        public static class MainType {
            public int mainType;

            public String text;

            public SubType[] SubTypes;

            public static class SubType {
                public int subType;

                public String text;

                public Model[] Models;

                public static class Model {
                    public int model;

                    public String text;

                    public String[] Event;
                }
            }
        }
    }
}
