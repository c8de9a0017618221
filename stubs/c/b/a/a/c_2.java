// Stand-in for the view animation library's end listener.
package c.b.a.a;

public interface c_2 {
    void x0();
}
