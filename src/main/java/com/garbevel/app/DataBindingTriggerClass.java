/*
 * Empty class declaring no fields or methods.
 */
package com.garbevel.app;

public class DataBindingTriggerClass {
}
