// Stand-in for the view animation library's start listener.
package c.b.a.a;

public interface b_2 {
    void d0();
}
