/*
 * Declares invoke taking five arguments and returning R, extending Function.
 */
package app.functions

interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : Function<R> {
    fun invoke(p0: P1, p1: P2, p2: P3, p3: P4, p4: P5): R
}
