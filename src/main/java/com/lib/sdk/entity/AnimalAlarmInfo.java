/*
 * Serializable holder for an animal alarm: a plain string field plus a nested record carrying a
 * name and a wiki URL. Every accessor reads or writes one field with no checks, so any field stays
 * null until it is set.
 */
package com.lib.sdk.entity;

import java.io.Serializable;

public class AnimalAlarmInfo implements Serializable {
    private String animal;
    private AnimalInfo animalInfo;

    /**
     * This nested record is also Serializable, because Java serialization of the outer object
     * fails with a NotSerializableException when this field is non-null and its class is not
     * serializable.
     */
    public static class AnimalInfo implements Serializable {
        private String animalName;
        private String wikiUrl;

        public String getAnimalName() {
            return this.animalName;
        }

        public String getWikiUrl() {
            return this.wikiUrl;
        }

        public void setAnimalName(String animalName) {
            this.animalName = animalName;
        }

        public void setWikiUrl(String wikiUrl) {
            this.wikiUrl = wikiUrl;
        }
    }

    public String getAnimal() {
        return this.animal;
    }

    public AnimalInfo getAnimalInfo() {
        return this.animalInfo;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public void setAnimalInfo(AnimalInfo animalInfo) {
        this.animalInfo = animalInfo;
    }
}
