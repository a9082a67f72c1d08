/*
 * Plain public holder of a language's id and display name, filled field by field.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.model;

/** A bio language offered in the language dialog; id "" stands for all languages. */
public class Language {
    public String id;
    public String name;
}
