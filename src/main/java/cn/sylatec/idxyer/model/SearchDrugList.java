/*
 * Carries drug search results on top of the BaseState fields. Each SearchDrugItem holds the names,
 * company, component, indication text and link of one drug, plus a highlighted form of the display
 * name and an exact-match flag. The list stays null until it is set.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

public class SearchDrugList extends BaseState {

    private List<SearchDrugItem> items;

    public List<SearchDrugItem> getItems() {
        return items;
    }

    public void setItems(List<SearchDrugItem> items) {
        this.items = items;
    }

    /**
     * Inner class that is not static, so every instance holds a reference to an enclosing
     * SearchDrugList and can only be built through one; a no-argument construction from outside
     * that instance is not possible.
     */
    public class SearchDrugItem {

        private int id;
        private String companyName;
        private String cnName;
        private String showName;
        /**
         * Kept apart from showName, so a display can show either the plain or the highlighted
         * form.
         */
        private String showNameHighLight;
        private String commonName;
        private String component;
        private String propIndication;
        private String url;
        /**
         * Boxed and false by default, but setExact accepts null, so readers that unbox it need a
         * null check.
         */
        private Boolean exact = false;

        public String getShowNameHighLight() {
            return showNameHighLight;
        }

        public void setShowNameHighLight(String showNameHighLight) {
            this.showNameHighLight = showNameHighLight;
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCnName() {
            return cnName;
        }

        public void setCnName(String cnName) {
            this.cnName = cnName;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getCommonName() {
            return commonName;
        }

        public void setCommonName(String commonName) {
            this.commonName = commonName;
        }

        public String getComponent() {
            return component;
        }

        public void setComponent(String component) {
            this.component = component;
        }

        public String getPropIndication() {
            return propIndication;
        }

        public void setPropIndication(String propIndication) {
            this.propIndication = propIndication;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Boolean getExact() {
            return exact;
        }

        public void setExact(Boolean exact) {
            this.exact = exact;
        }
    }

}
