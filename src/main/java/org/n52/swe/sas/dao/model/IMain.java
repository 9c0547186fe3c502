package org.n52.swe.sas.dao.model;

/**
 * Interface to be implemented by the class of the DAO module
 */

public interface IMain {
}
