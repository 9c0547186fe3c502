package org.n52.swe.sas.core;

import org.n52.swe.sas.dao.model.IMain;

/**
 * Enum-class for registering modules.
 * Use this enum-class for any middleware-components which you want to add to the SAS.
 * @see Registry
 */

public enum Modules {

    RequestResponseCommunicator(Category.PROVIDED,
            "Module.RequestCommunicator"),
    MessagingCommunicator(Category.REQUIRED, "Module.MessagingCommunicator"),
    /**
     * Only DAO names an expected class type; the other constants pass null through the
     * two-argument constructor.
     */
    DAO(Category.REQUIRED, "Module.DAO", IMain.class),
    WNS(Category.OPTIONAL, "Module.WNS");

    /**
     * Type of the new component
     */
    private Category type;

    /**
     * Identifier as String
     */
    private String identifier;

    private Class classType;

    /**
     * Enum constants are shared across the JVM, so this field holds one value per module for the
     * whole process and each Registry overwrites it.
     */
    private Object instance;

    protected Object getInstance() {
        return instance;
    }

    protected void setInstance(Object instance) {
        this.instance = instance;
    }

    /**
     * Enum-type of modules. Types can be: REQUIRED, PROVIDED or OPTIONAL
     */
    public static enum Category {
        REQUIRED, PROVIDED, OPTIONAL
    }

    Modules(Category type, String identifier, Class classType) {
        this.type = type;
        this.identifier = identifier;
        this.classType = classType;
    }

    Modules(Category type, String identifier) {
        this(type, identifier, null);
    }

    /**
     * @return the identifier of this module
     */
    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * @return the type of this module
     */
    public Category getType() {
        return this.type;
    }

    public Class getClassType() {
        return this.classType;
    }

}
