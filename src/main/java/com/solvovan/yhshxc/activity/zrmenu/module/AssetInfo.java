/*
 * Holds asset details as two parallel sets of strings: key fields on AssetInfo and value fields on
 * each nested Bean, with the same fourteen suffixes, from Image through SelectClassification, on
 * both sides. One AssetInfo carries a single set of key strings plus a list of Bean objects, and
 * each Bean has its own full set of value strings. Both classes implement Serializable, so an
 * AssetInfo and the Beans in its list can be written and read back as one object graph.
 */
package com.solvovan.yhshxc.activity.zrmenu.module;

import java.io.Serializable;
import java.util.List;

public class AssetInfo implements Serializable {
    /**
     * Every key field is a plain String that stays null until its setter runs; no accessor checks
     * or converts values.
     */
    private String keyImage;
    private String keyName;
    private String keyCode;
    private String keySN;
    private String keyArea;
    private String keyAddress;
    private String keyUseCompany;
    private String keyDepartment;
    private String keyClass;
    private String keyInfoClass;
    private String keyClassification;
    private String keyModuleDataId;
    private String keyAssetState;
    private String keySelectClassification;

    public String getKeyModuleDataId() {
        return keyModuleDataId;
    }

    public void setKeyModuleDataId(String keyModuleDataId) {
        this.keyModuleDataId = keyModuleDataId;
    }

    public String getKeyAssetState() {
        return keyAssetState;
    }

    public void setKeyAssetState(String keyAssetState) {
        this.keyAssetState = keyAssetState;
    }

    public String getKeyImage() {
        return keyImage;
    }

    public void setKeyImage(String keyImage) {
        this.keyImage = keyImage;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeySN() {
        return keySN;
    }

    public void setKeySN(String keySN) {
        this.keySN = keySN;
    }

    public String getKeyArea() {
        return keyArea;
    }

    public void setKeyArea(String keyArea) {
        this.keyArea = keyArea;
    }

    public String getKeyAddress() {
        return keyAddress;
    }

    public void setKeyAddress(String keyAddress) {
        this.keyAddress = keyAddress;
    }

    public String getKeyUseCompany() {
        return keyUseCompany;
    }

    public void setKeyUseCompany(String keyUseCompany) {
        this.keyUseCompany = keyUseCompany;
    }

    public String getKeyDepartment() {
        return keyDepartment;
    }

    public void setKeyDepartment(String keyDepartment) {
        this.keyDepartment = keyDepartment;
    }

    public String getKeyClass() {
        return keyClass;
    }

    public void setKeyClass(String keyClass) {
        this.keyClass = keyClass;
    }

    public String getKeyInfoClass() {
        return keyInfoClass;
    }

    public void setKeyInfoClass(String keyInfoClass) {
        this.keyInfoClass = keyInfoClass;
    }

    public String getKeyClassification() {
        return keyClassification;
    }

    public void setKeyClassification(String keyClassification) {
        this.keyClassification = keyClassification;
    }

    public String getKeySelectClassification() {
        return keySelectClassification;
    }

    public void setKeySelectClassification(String keySelectClassification) {
        this.keySelectClassification = keySelectClassification;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object's contents.
     */
    public List<Bean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; null is accepted, so readers of getList must handle a null result.
     */
    public void setList(List<Bean> list) {
        this.list = list;
    }

    /**
     * Declared after its accessors, which makes no difference to access. When the outer object is
     * serialized, every Bean in this list goes with it, and the list's own implementation class
     * must also be serializable or writing fails.
     */
    private List<Bean> list;

    /**
     * Static nested, so a Bean holds no hidden reference to an AssetInfo and can be created,
     * serialized and read on its own.
     */
    public static class Bean implements Serializable {
        /**
         * Named with a capital V, unlike the other fields; anything that reads fields by name,
         * such as Java serialization, sees ValueImage, while the accessors are getValueImage and
         * setValueImage.
         */
        private String ValueImage;
        private String valueName;
        private String valueCode;
        private String valueSN;
        private String valueArea;
        private String valueAddress;
        private String valueUseCompany;
        private String valueDepartment;
        private String valueClass;
        private String valueInfoClass;
        private String valueClassification;
        private String valueModuleDataId;
        private String valueAssetState;
        private String valueSelectClassification;


        /**
         * As on the outer class, each value is an independent String that defaults to null;
         * nothing here links a value to its key counterpart, so callers must keep the two sides in
         * step.
         */
        public String getValueModuleDataId() {
            return valueModuleDataId;
        }

        public void setValueModuleDataId(String valueModuleDataId) {
            this.valueModuleDataId = valueModuleDataId;
        }

        public String getValueAssetState() {
            return valueAssetState;
        }

        public void setValueAssetState(String valueAssetState) {
            this.valueAssetState = valueAssetState;
        }

        public String getValueImage() {
            return ValueImage;
        }

        /**
         * The parameter differs from the field only in the case of its first letter, so the
         * assignment reaches the field without a this qualifier.
         */
        public void setValueImage(String valueImage) {
            ValueImage = valueImage;
        }

        public String getValueName() {
            return valueName;
        }

        public void setValueName(String valueName) {
            this.valueName = valueName;
        }

        public String getValueCode() {
            return valueCode;
        }

        public void setValueCode(String valueCode) {
            this.valueCode = valueCode;
        }

        public String getValueSN() {
            return valueSN;
        }

        public void setValueSN(String valueSN) {
            this.valueSN = valueSN;
        }

        public String getValueArea() {
            return valueArea;
        }

        public void setValueArea(String valueArea) {
            this.valueArea = valueArea;
        }

        public String getValueAddress() {
            return valueAddress;
        }

        public void setValueAddress(String valueAddress) {
            this.valueAddress = valueAddress;
        }

        public String getValueUseCompany() {
            return valueUseCompany;
        }

        public void setValueUseCompany(String valueUseCompany) {
            this.valueUseCompany = valueUseCompany;
        }

        public String getValueDepartment() {
            return valueDepartment;
        }

        public void setValueDepartment(String valueDepartment) {
            this.valueDepartment = valueDepartment;
        }

        public String getValueClass() {
            return valueClass;
        }

        public void setValueClass(String valueClass) {
            this.valueClass = valueClass;
        }

        public String getValueInfoClass() {
            return valueInfoClass;
        }

        public void setValueInfoClass(String valueInfoClass) {
            this.valueInfoClass = valueInfoClass;
        }

        public String getValueClassification() {
            return valueClassification;
        }

        public void setValueClassification(String valueClassification) {
            this.valueClassification = valueClassification;
        }

        public String getValueSelectClassification() {
            return valueSelectClassification;
        }

        public void setValueSelectClassification(String valueSelectClassification) {
            this.valueSelectClassification = valueSelectClassification;
        }
    }
}
