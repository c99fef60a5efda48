// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.iot;

public class IOTAbility {
    public IOTGateWay[] IOTGateWays;

    public static class IOTGateWay {
        public String ConType;

        public Manu[] Manus;

        public static class Manu {
            public String Value;

            public MainType[] MainTypes;

            public static class MainType {
                public String Value;

                public SubType[] SubTypes;

                public static class SubType {
                    public String Value;

                    public Model[] Models;

                    public static class Model {
                        public String Value;

                        public String[] Event;
                    }
                }
            }
        }
    }
}
