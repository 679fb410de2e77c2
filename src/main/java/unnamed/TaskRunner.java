package unnamed;

/** The mode tasks run in: 0 non-blocking, 1 probably blocking. */
public interface TaskRunner {
    int getTaskMode();
}
