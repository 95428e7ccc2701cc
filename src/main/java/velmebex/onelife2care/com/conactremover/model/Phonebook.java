/*
 * Holds one contact entry (name, phone, an id and a checked flag) plus two comparators that order
 * entries by name or by phone. The fields are package-visible, so code in the same package can
 * read them directly.
 */
package velmebex.onelife2care.com.conactremover.model;

import android.content.Context;

import java.util.Comparator;

public class Phonebook {

    public String getId() {
        return id;
    }

    String id;

    String name, phone;

    public boolean isCheckvalue() {
        return checkvalue;
    }

    public void setCheckvalue(boolean checkvalue) {
        this.checkvalue = checkvalue;
    }

    boolean checkvalue;


    public Phonebook(String name, String phone, String id,boolean checkvalue) {
        this.name = name;
        this.phone = phone;
        this.checkvalue=checkvalue;
        this.id = id;

    }

    /**
     * Ignores the context and sets nothing. Name and phone stay null until their setters run, id
     * has no setter and stays null, and the flag stays false.
     */
    public Phonebook(Context mContext) {

    }

    public static class NameSort implements Comparator<Phonebook> {
        @Override
        public int compare(Phonebook first, Phonebook second) {
            // String.compareTo is case-sensitive, so "Zoe" sorts before "adam" because 'Z' (90) is
            // below 'a' (97).
            return first.name.compareTo(second.name);
        }
    }

    public static class PhoneSort implements Comparator<Phonebook> {
        @Override
        public int compare(Phonebook first, Phonebook second) {
            return first.phone.compareTo(second.phone);
        }
    }


    public void setName(String name) {
        this.name = name;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }


}
