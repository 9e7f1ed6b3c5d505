package q.rorbin.verticaltablayout.widget;

/**
 * Plain replacement of the VerticalTabLayout library's tab description: a tab's title (its text
 * and its colours when selected and not), badge and icon. This stand-in draws titles only.
 */
public interface ITabView {

    class TabTitle {
        private final String content;
        private final int selectedColor;
        private final int normalColor;

        private TabTitle(Builder builder) {
            content = builder.content;
            selectedColor = builder.selectedColor;
            normalColor = builder.normalColor;
        }

        public String getContent() {
            return content;
        }

        public int getColor(boolean selected) {
            return selected ? selectedColor : normalColor;
        }

        public static class Builder {
            private String content = "";
            private int selectedColor = 0xFFF44336;
            private int normalColor = 0xFF757575;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int selected, int normal) {
                selectedColor = selected;
                normalColor = normal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    class TabBadge {
    }

    class TabIcon {
    }
}
