/*
 * Callback contract that hands a single integer rate to its implementer.
 */
package velmebex.onelife2care.com.conactremover.myInterface;

public interface Myrate {

    void myratevalue(int rate);
}
