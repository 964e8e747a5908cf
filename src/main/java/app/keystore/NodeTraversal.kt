/*
 * Scans chains of X.f_2.c_2 nodes for v0.y0_2 nodes matched by key, maps Kotlin classes to Java
 * classes, and reads one Gson element. findAncestorByKey, findMatchingAncestor and forEachAncestor
 * share one loop: layoutNode steps through e0(), node steps through w1(), and each node carrying
 * TRAVERSABLE_MASK is scanned together with its delegates. forEachDescendant reuses that delegate
 * scan but takes its start nodes from a branches stack fed through v0.k_2.a. Matching compares w()
 * values, and all but findAncestorByKey also require Fa.b_2.d(this, current).
 */
package app.keystore

import java.io.EOFException
import java.io.IOException

// Kind-set bit that marks traversable nodes.
private const val TRAVERSABLE_MASK = 0x40000

object NodeTraversal : ValueMapper {
    /** Finds the nearest traversable ancestor whose key equals [key]. */
    fun v0.j_2.findAncestorByKey(key: Any): v0.y0_2? {
        // check throws IllegalStateException when D0().z1() is false. key == current.w() uses
        // equals, so a null w() never matches. The first match in scan order is returned, and null
        // is returned once layoutNode runs out.
        check(D0().z1()) { "visitAncestors called on an unattached node" }
        var node: X.f_2.c_2? = D0().w1()
        var layoutNode: v0.C_2? = v0.k_2.f(this)
        while (layoutNode != null) {
            // 0x40000 is the single bit 1 shl 18, so a value of 0x40003 passes and 0x3FFFF fails.
            // A layoutNode failing the test is skipped whole, and node is reset from the next
            // layoutNode before it is read.
            if ((Ed.a_2.a(layoutNode) and TRAVERSABLE_MASK) != 0) {
                while (node != null) {
                    if ((node.u1() and TRAVERSABLE_MASK) != 0) {
                        var current: X.f_2.c_2? = node
                        // stack is made only when some v0.l_2 has two or more flagged delegates,
                        // so chains of single delegates need no allocation.
                        var stack: N.b_2<X.f_2.c_2>? = null
                        while (current != null) {
                            if (current is v0.y0_2) {
                                if (key == current.w()) {
                                    return current
                                }
                            } else if ((current.u1() and TRAVERSABLE_MASK) != 0 && current is v0.l_2) {
                                var delegate: X.f_2.c_2? = current.S1()
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.u1() and TRAVERSABLE_MASK) != 0) {
                                        // The first flagged delegate becomes current. On the
                                        // second, the pending current and then each further
                                        // delegate go to stack.d, and current is cleared so that
                                        // none is held twice. For example, flagged A, B and C give
                                        // stack.d(A), stack.d(B), stack.d(C) and current null.
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = N.b_2(arrayOfNulls<X.f_2.c_2>(16))
                                            }
                                            if (current != null) {
                                                stack.d(current)
                                                current = null
                                            }
                                            stack.d(delegate)
                                        }
                                    }
                                    delegate = delegate.q1()
                                }
                                // One flagged delegate restarts the loop on it without touching
                                // the stack. Zero or several fall through to v0.k_2.b(stack),
                                // which receives null if no stack was made.
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = v0.k_2.b(stack)
                        }
                    }
                    node = node.w1()
                }
            }
            layoutNode = layoutNode.e0()
            // When the w1() chain ends, node restarts at a0()?.l() of the next layoutNode. A null
            // there passes over that layoutNode, while a null from e0() ends the search.
            node = layoutNode?.a0()?.l()
        }
        return null
    }

    /** Finds the nearest ancestor with the same key and of the same type as this node. */
    fun v0.y0_2.findMatchingAncestor(): v0.y0_2? {
        // A v0.y0_2 receiver that is not also an X.f_2.c_2 throws ClassCastException here, before
        // the check.
        val self = this as X.f_2.c_2
        check(self.D0().z1()) { "visitAncestors called on an unattached node" }
        var node: X.f_2.c_2? = self.D0().w1()
        var layoutNode: v0.C_2? = v0.k_2.f(this)
        while (layoutNode != null) {
            if ((Ed.a_2.a(layoutNode) and TRAVERSABLE_MASK) != 0) {
                while (node != null) {
                    if ((node.u1() and TRAVERSABLE_MASK) != 0) {
                        var current: X.f_2.c_2? = node
                        var stack: N.b_2<X.f_2.c_2>? = null
                        while (current != null) {
                            if (current is v0.y0_2) {
                                // Here both sides are w() values, so two nulls count as equal, and
                                // Fa.b_2.d(this, current) must also return true.
                                if (this.w() == current.w() && Fa.b_2.d(this, current)) {
                                    return current
                                }
                            } else if ((current.u1() and TRAVERSABLE_MASK) != 0 && current is v0.l_2) {
                                var delegate: X.f_2.c_2? = current.S1()
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.u1() and TRAVERSABLE_MASK) != 0) {
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = N.b_2(arrayOfNulls<X.f_2.c_2>(16))
                                            }
                                            if (current != null) {
                                                stack.d(current)
                                                current = null
                                            }
                                            stack.d(delegate)
                                        }
                                    }
                                    delegate = delegate.q1()
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = v0.k_2.b(stack)
                        }
                    }
                    node = node.w1()
                }
            }
            layoutNode = layoutNode.e0()
            node = layoutNode?.a0()?.l()
        }
        return null
    }

    /** Returns the Java class behind [this]. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> Yb.c_2<T>.toJavaClass(): Class<T> {
        // The cast to kotlin.jvm.internal.e_2 throws ClassCastException for any other Yb.c_2
        // implementation. The cast to Class<T> is unchecked and never fails at runtime.
        return (this as kotlin.jvm.internal.e_2).a() as Class<T>
    }

    /** Returns the Java class behind [this], boxed if it is primitive. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> Yb.c_2<T>.toJavaObjectType(): Class<T> {
        val javaClass = (this as kotlin.jvm.internal.e_2).a()
        // Only primitive classes are remapped: the class named "int" becomes java.lang.Integer,
        // while java.lang.Integer itself is returned as is.
        if (!javaClass.isPrimitive) {
            return javaClass as Class<T>
        }
        // The nine names cover every Java primitive type plus void, so no primitive class reaches
        // else.
        return when (javaClass.name) {
            "double" -> java.lang.Double::class.java
            "int" -> java.lang.Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> java.lang.Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> javaClass
        } as Class<T>
    }

    /** Reads one JSON element, or the null element if the input is empty. */
    fun parseJson(reader: A4.a_2): com.google.gson.p_2 {
        // isEmpty turns false only after reader.G0() returns. This tells an EOFException from G0
        // itself apart from one raised while reading the element.
        var isEmpty = true
        try {
            reader.G0()
            isEmpty = false
            return com.google.gson.internal.bind.q_2.z.b(reader)
        } catch (e: EOFException) {
            if (!isEmpty) {
                throw com.google.gson.x_2(e)
            }
            return com.google.gson.r_2.a
        } catch (e: A4.d_2) {
            throw com.google.gson.x_2(e)
        } catch (e: IOException) {
            // Other IOExceptions become com.google.gson.q_2, while A4.d_2 and
            // NumberFormatException become com.google.gson.x_2.
            throw com.google.gson.q_2(e)
        } catch (e: NumberFormatException) {
            throw com.google.gson.x_2(e)
        }
    }

    /** Calls [block] for every matching ancestor until it returns false. */
    fun p0.s_2.forEachAncestor(block: (v0.y0_2) -> Boolean) {
        // Walks like findMatchingAncestor, but each match is handed to block and only a false
        // result stops the walk. Non-matching y0_2 nodes leave proceed true, so the scan goes on.
        check(D0().z1()) { "visitAncestors called on an unattached node" }
        var node: X.f_2.c_2? = D0().w1()
        var layoutNode: v0.C_2? = v0.k_2.f(this)
        while (layoutNode != null) {
            if ((Ed.a_2.a(layoutNode) and TRAVERSABLE_MASK) != 0) {
                while (node != null) {
                    if ((node.u1() and TRAVERSABLE_MASK) != 0) {
                        var current: X.f_2.c_2? = node
                        var stack: N.b_2<X.f_2.c_2>? = null
                        while (current != null) {
                            if (current is v0.y0_2) {
                                var proceed = true
                                if (this.w() == current.w() && Fa.b_2.d(this, current)) {
                                    proceed = block(current)
                                }
                                if (!proceed) {
                                    return
                                }
                            } else if ((current.u1() and TRAVERSABLE_MASK) != 0 && current is v0.l_2) {
                                var delegate: X.f_2.c_2? = current.S1()
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.u1() and TRAVERSABLE_MASK) != 0) {
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = N.b_2(arrayOfNulls<X.f_2.c_2>(16))
                                            }
                                            if (current != null) {
                                                stack.d(current)
                                                current = null
                                            }
                                            stack.d(delegate)
                                        }
                                    }
                                    delegate = delegate.q1()
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = v0.k_2.b(stack)
                        }
                    }
                    node = node.w1()
                }
            }
            layoutNode = layoutNode.e0()
            node = layoutNode?.a0()?.l()
        }
    }

    /** Calls [block] for every matching descendant, following the traversal action it returns. */
    fun v0.y0_2.forEachDescendant(block: (v0.y0_2) -> v0.x0_2) {
        // An unattached node is reported through B0.E_2.e rather than check. The cast throws
        // ClassCastException for a receiver that is not an X.f_2.c_2.
        val self = this as X.f_2.c_2
        if (!self.D0().z1()) {
            B0.E_2.e("visitSubtreeIf called on an unattached node")
        }
        // branches is seeded with D0().q1() when that is non-null; otherwise v0.k_2.a fills it
        // from D0(). The loop runs while branches.s() holds.
        val branches = N.b_2(arrayOfNulls<X.f_2.c_2>(16))
        val child = self.D0().q1()
        if (child == null) {
            v0.k_2.a(branches, self.D0())
        } else {
            branches.d(child)
        }
        outer@ while (branches.s()) {
            // Each round takes a branch from Fd.e_2.d(1, branches) and, after scanning its sibling
            // chain, passes it to v0.k_2.a(branches, branch).
            val branch = Fd.e_2.d(1, branches) as X.f_2.c_2
            // The branch is tested with p1() and its siblings with u1(). When p1() lacks the bit,
            // the whole q1() chain is passed over, but v0.k_2.a still runs.
            if ((branch.p1() and TRAVERSABLE_MASK) != 0) {
                var sibling: X.f_2.c_2? = branch
                while (sibling != null) {
                    if ((sibling.u1() and TRAVERSABLE_MASK) != 0) {
                        var stack: N.b_2<X.f_2.c_2>? = null
                        var current: X.f_2.c_2? = sibling
                        while (current != null) {
                            if (current is v0.y0_2) {
                                // Non-matching y0_2 nodes count as ContinueTraversal, so only
                                // matches can cancel or skip.
                                val action = if (this.w() == current.w() && Fa.b_2.d(this, current)) {
                                    block(current)
                                } else {
                                    v0.x0_2.ContinueTraversal
                                }
                                if (action == v0.x0_2.CancelTraversal) {
                                    return
                                }
                                // CancelTraversal returns at once. SkipSubtreeAndContinueTraversal
                                // leaves the rest of this sibling chain unvisited and skips
                                // v0.k_2.a for this branch before taking the next one.
                                if (action == v0.x0_2.SkipSubtreeAndContinueTraversal) {
                                    continue@outer
                                }
                            } else if ((current.u1() and TRAVERSABLE_MASK) != 0 && current is v0.l_2) {
                                var delegate: X.f_2.c_2? = current.S1()
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.u1() and TRAVERSABLE_MASK) != 0) {
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = N.b_2(arrayOfNulls<X.f_2.c_2>(16))
                                            }
                                            if (current != null) {
                                                stack.d(current)
                                                current = null
                                            }
                                            stack.d(delegate)
                                        }
                                    }
                                    delegate = delegate.q1()
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = v0.k_2.b(stack)
                        }
                    }
                    sibling = sibling.q1()
                }
            }
            v0.k_2.a(branches, branch)
        }
    }

    /**
     * null passes through; a non-null value that is not a MappedValue throws ClassCastException.
     */
    override fun map(value: Any?): Any? = value as MappedValue?
}
