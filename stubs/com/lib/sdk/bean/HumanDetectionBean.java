// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.smartanalyze.Points;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HumanDetectionBean implements Serializable {
    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @JSONField(name = "ShowTrack")
    private boolean showTrack;

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    @JSONField(name = "PedRules")
    private List<PedRule> pedRules = new ArrayList<>();

    public List<PedRule> getPedRules() {
        return pedRules;
    }

    public void setPedRules(List<PedRule> pedRules) {
        this.pedRules = pedRules;
    }

    public static class PedRule implements Serializable {
        @JSONField(name = "Enable")
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @JSONField(name = "RuleType")
        private int ruleType;

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }

        @JSONField(name = "RuleLine")
        private RuleLine ruleLine = new RuleLine();

        public RuleLine getRuleLine() {
            return ruleLine;
        }

        public void setRuleLine(RuleLine ruleLine) {
            this.ruleLine = ruleLine;
        }

        @JSONField(name = "RuleRegion")
        private RuleRegion ruleRegion = new RuleRegion();

        public RuleRegion getRuleRegion() {
            return ruleRegion;
        }

        public void setRuleRegion(RuleRegion ruleRegion) {
            this.ruleRegion = ruleRegion;
        }

        public static class RuleLine implements Serializable {
            /** The direction a crossing alarms in (the drawing's direction: 1 forward, 2 backward, 3 both ways). */
            @JSONField(name = "AlarmDirect")
            private int alarmDirect;

            public int getAlarmDirect() {
                return alarmDirect;
            }

            public void setAlarmDirect(int alarmDirect) {
                this.alarmDirect = alarmDirect;
            }

            @JSONField(name = "Pts")
            private Pts pts = new Pts();

            public Pts getPts() {
                return pts;
            }

            public void setPts(Pts pts) {
                this.pts = pts;
            }

            public static class Pts implements Serializable {
                @JSONField(name = "StartX")
                private int startX;

                public int getStartX() {
                    return startX;
                }

                public void setStartX(int startX) {
                    this.startX = startX;
                }

                @JSONField(name = "StartY")
                private int startY;

                public int getStartY() {
                    return startY;
                }

                public void setStartY(int startY) {
                    this.startY = startY;
                }

                @JSONField(name = "StopX")
                private int stopX;

                public int getStopX() {
                    return stopX;
                }

                public void setStopX(int stopX) {
                    this.stopX = stopX;
                }

                @JSONField(name = "StopY")
                private int stopY;

                public int getStopY() {
                    return stopY;
                }

                public void setStopY(int stopY) {
                    this.stopY = stopY;
                }
            }
        }

        public static class RuleRegion implements Serializable {
            /** The direction a crossing alarms in (the drawing's direction: 1 forward, 2 backward, 3 both ways). */
            @JSONField(name = "AlarmDirect")
            private int alarmDirect;

            public int getAlarmDirect() {
                return alarmDirect;
            }

            public void setAlarmDirect(int alarmDirect) {
                this.alarmDirect = alarmDirect;
            }

            @JSONField(name = "PtsNum")
            private int ptsNum;

            public int getPtsNum() {
                return ptsNum;
            }

            public void setPtsNum(int ptsNum) {
                this.ptsNum = ptsNum;
            }

            @JSONField(name = "Pts")
            private int[][] pts = new int[0][];

            public int[][] getPts() {
                return pts;
            }

            public void setPts(int[][] pts) {
                this.pts = pts;
            }


            /** The region's corners as points, in the device's 8192 x 8192 space. */
            public List<Points> getPointsList() {
                List<Points> list = new ArrayList<>();
                for (int i = 0; i < pts.length && i < ptsNum; i++) {
                    list.add(new Points(pts[i][0], pts[i][1]));
                }
                return list;
            }

            public void setPtsByPoints(List<Points> points) {
                pts = new int[points.size()][];
                for (int i = 0; i < pts.length; i++) {
                    pts[i] = new int[]{(int) points.get(i).getX(), (int) points.get(i).getY()};
                }
            }
        }
    }
}
