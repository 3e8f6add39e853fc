package com.Syviza.Slimir.model;

/**
 * The three operations that Helper.editFinalEditedFood switches on to change its shared list.
 */
public enum OperationMode {ADD,REMOVE,REMOVEALL };
