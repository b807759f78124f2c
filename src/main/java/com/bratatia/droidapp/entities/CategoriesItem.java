/*
 * Plain pair of a title and an id with no JSON annotations, used as an in-memory item.
 */
package com.bratatia.droidapp.entities;

public class CategoriesItem {
    private String Title, Id ;

    public CategoriesItem(String Title, String Id){
        this.Title = Title;
        this.Id = Id;
    }

    public String getTitle() {

        return Title;

    }

    public void setTitle(String Title) {

        this.Title = Title;

    }

    /**
     * Returns only Title, so anything that renders the item through toString shows the title, or
     * null when Title is null.
     */
    @Override

    public String toString() {

        return Title;

    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

}
