package com.melderio.cameraapp.entity;

import java.util.List;

/**
 * The boxes the camera sends with a live frame (SEI data, JSON). Each box is given in 0..8190 of
 * the picture's width and height, with its line type (1 dashed) and its colour as three channels.
 */
public class BoxEntity {
    private List<PData> pdata;

    public List<PData> getPdata() {
        return pdata;
    }

    public static class PData {
        private int left;
        private int top;
        private int right;
        private int bottom;
        private int type;
        public int color_y;
        public int color_u;
        public int color_v;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public int getType() {
            return type;
        }
    }
}
