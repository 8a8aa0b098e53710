package com.selravel.jwhelper.datatypes;

public abstract class MetaDataClasses$MetaDataBase implements MetaDataClasses$BaseDataInterface {

        @Override
        public boolean equals(Object other) {
            if (other instanceof MetaDataClasses$BaseDataInterface) {
                // Equality depends only on internal names, and a null internal name on this side
                // throws NullPointerException.
                return this.getInternalNameString().equals(((MetaDataClasses$BaseDataInterface) other).getInternalNameString());
            }
            return false;
        }

        @Override
        public int compareTo(MetaDataClasses$BaseDataInterface other) {
            // Only this side's printable name decides which of the two names is compared.
            if (this.getPrintableName() != null) {
                return this.getPrintableName().compareTo(other.getPrintableName());
            } else {
                // no printable name, so internal names are compared alphabetically
                return this.getInternalNameString().compareTo(other.getInternalNameString());
            }
        }
    }
