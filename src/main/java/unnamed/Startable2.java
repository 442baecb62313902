package unnamed;

public interface Startable2 {
   void start();
}
