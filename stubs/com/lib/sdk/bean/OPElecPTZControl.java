// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPElecPTZControl {
    @JSONField(name = "Command")
    private String command;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    @JSONField(name = "Parameter")
    private Parameter parameter = new Parameter();

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public static class Parameter {
        @JSONField(name = "Step")
        private int step;

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        @JSONField(name = "POINT")
        private Point pOINT = new Point();

        public Point getPOINT() {
            return pOINT;
        }

        public void setPOINT(Point pOINT) {
            this.pOINT = pOINT;
        }

        public static class Point {
            @JSONField(name = "PixelsX")
            private int pixelsX;

            public int getPixelsX() {
                return pixelsX;
            }

            public void setPixelsX(int pixelsX) {
                this.pixelsX = pixelsX;
            }

            @JSONField(name = "PixelsY")
            private int pixelsY;

            public int getPixelsY() {
                return pixelsY;
            }

            public void setPixelsY(int pixelsY) {
                this.pixelsY = pixelsY;
            }
        }
    }
}
