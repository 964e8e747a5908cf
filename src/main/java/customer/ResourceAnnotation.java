/*
 * Runtime instance of the Resource annotation holding one path, so code can supply the annotation
 * as an object; equality and hashing depend only on the path, and toString renders
 * annotation-style text.
 */
package customer;

import app.identity.BuilderAppender;

import io.ktor.resources.Resource;

public final class ResourceAnnotation implements Resource {

    public ResourceAnnotation(String path){
        this.path = path;
    }

    public Class annotationType() {
        return Resource.class;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Resource)) {
            return false;
        } else {
            Resource other = (Resource)o;
            // Compares against other.path(), so any Resource with the same path counts as equal,
            // not only instances of this class.
            if (!this.path.equals(other.path())) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        return this.path.hashCode() ^ 0x19fdae5b;
    }

    public String path() {
        return this.path;
    }

    public String toString() {
        return BuilderAppender.appendAndBuild(new StringBuilder("@io.ktor.resources.Resource(path="), this.path, ")");
    }

    private final String path;
}
