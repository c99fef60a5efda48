/*
 * Serializable bean that holds a name and an alias, with plain getters and setters and no
 * validation.
 */
package app.model;

import java.io.Serializable;

public class SimpleNameItem implements Serializable {

    public String name;
    public String alias;

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setName(String name) {
        this.name = name;
    }
}
