/*
 * Base that gives identity and order to named items: equality and hash follow the internal name
 * only, while sorting prefers printable names.
 */
package com.selravel.jwhelper.datatypes;

public abstract class MetaDataClasses$MetaDataBase implements MetaDataClasses$BaseDataInterface {

        @Override
        public boolean equals(Object other) {
            if (other instanceof MetaDataClasses$BaseDataInterface) {
                // Any BaseDataInterface with the same internal name counts as equal, even if it is
                // of another class.
                return this.getInternalNameString().equals(((MetaDataClasses$BaseDataInterface) other).getInternalNameString());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hashCode(this.getInternalNameString());
        }

        @Override
        public int compareTo(MetaDataClasses$BaseDataInterface other) {
            // Printable names are compared only when both sides have one.
            if (this.getPrintableName() != null && other.getPrintableName() != null) {
                // Example: printable names Beta and Alpha put Alpha first; if either side lacks
                // one, internal names such as b1 and a2 decide instead.
                return this.getPrintableName().compareTo(other.getPrintableName());
            } else {
                // a printable name is missing, so internal names are compared alphabetically
                return this.getInternalNameString().compareTo(other.getInternalNameString());
            }
        }
    }
