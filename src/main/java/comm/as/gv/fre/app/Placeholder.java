/*
 * Empty class with no members or behaviour.
 */
package comm.as.gv.fre.app;

class Placeholder {
}
