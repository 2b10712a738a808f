// Stand-in for the Norrira ad service's REST models: one ad object as the ad views read it. The ad service
// is not here, so none is ever received.
package com.norrira.library.models.rest;

public class NorriraModels {
    public static class Adobj {
        private int adtype;
        private String adtitle;
        private String adcontent;
        private String iconurl;
        private String imgpath;
        private String clkurl;
        private String impurl;

        /** 1 image ad, 2 icon ad. */
        public int getAdtype() {
            return adtype;
        }

        public String getAdtitle() {
            return adtitle;
        }

        public String getAdcontent() {
            return adcontent;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getImgpath() {
            return imgpath;
        }

        public String getClkurl() {
            return clkurl;
        }

        public String getImpurl() {
            return impurl;
        }
    }
}
