/*
 * Stores a row's sparse coefficients as a singly linked list threaded through three parallel
 * arrays, kept in ascending variable-id order, so terms can be inserted and unlinked without
 * shifting elements. add and addValue set or accumulate coefficients and register the row with
 * each new variable, and remove unlinks a term. pickPivot, substitute, substituteAll and
 * findLeavingVariable read or rewrite the coefficients for the solver. Ids are resolved back to
 * variables through pool, so every stored id must index pool.solverVariables. Freed slots can be
 * reused before the arrays grow by doubling.
 */
package app.solver;

import java.util.Arrays;

public class ArrayLinkedVariables {
  /** Number of variables in the list */
  int size = 0;
  /** The maximum number of elements that can be held by this list, this amount is increased
   *  as needed if the list is full.*/
  private int capacity = 8;
  private SolverVariable lastVariable = null;
  /** ids of each variable present in the list */
  private int[] variableIds;
  /** Indices to next variables building the linked list */
  private int[] nextIndices;
  /**
   * Coefficient of the entry in the same slot; slot i of variableIds, nextIndices and values
   * together describe one entry.
   */
  private float[] values;
  /** Index of the first variable of the linked list */
  private int head;

  /**
   * While not full, this is the highest slot handed out so far. Once full, remove points it at the
   * slot it just freed, which the next insertion tries first.
   */
  private int tail;
  /**
   * Set once size or tail reaches the array length; it switches slot choice from tail + 1 to
   * reusing tail or searching for a free slot.
   */
  private boolean full;

  /**
   * Row that owns these terms; it is passed to addToRow and removeFromRow so each variable tracks
   * which rows contain it.
   */
  private final ArrayRow row;

  /**
   * Maps ids in variableIds back to SolverVariable objects for clear, pickPivot, the substitutions
   * and the lookups.
   */
  private final VariableCache pool;

  /**
   * A head and tail of -1 mark an empty list with no slot used yet; all three arrays start with 8
   * slots.
   */
  ArrayLinkedVariables(ArrayRow row, VariableCache cache) {
    variableIds = new int[capacity];
    nextIndices = new int[capacity];
    values = new float[capacity];
    this.head = -1;
    tail = -1;
    full = false;
    this.row = row;
    this.pool = cache;
  }

  /**
   * Sets the variable's coefficient, replacing any existing one, and a value of 0 removes the
   * term. Only a newly inserted term increments usageCount and calls addToRow; updating an
   * existing term changes just its value.
   */
  public final void add(SolverVariable variable, float value) {
    if (value == 0) {
      remove(variable, true);
      return;
    }
    int index = -1;
    // On an empty list slot 0 becomes the sole entry, and tail moves from -1 to 0.
    if (head == -1) {
      head = 0;
      values[head] = value;
      variableIds[head] = variable.id;
      nextIndices[head] = -1;
      variable.usageCount++;
      variable.addToRow(row);
      size++;
      if (!full) {
        tail++;
        if (tail >= variableIds.length) {
          full = true;
          tail = variableIds.length - 1;
        }
      }
      return;
    }
    // Scans for an existing entry while keeping previous on the last node with a smaller id, so a
    // new node can be spliced in after it and the ascending order holds.
    int current = head;
    int previous = -1;
    for (int i = 0; i < size; i++) {
      if (variableIds[current] == variable.id) {
        values[current] = value;
        return;
      }
      if (variableIds[current] < variable.id) {
        previous = current;
      }
      current = nextIndices[current];
      if (current == -1) break;
    }

    // Picks a slot: normally the one after tail. When full, tail is reused if remove marked it -1,
    // otherwise the search below runs. Example: with 8 slots full, removing the entry in slot 3
    // sets tail to 3, so the next insertion writes into slot 3.
    index = tail + 1;
    if (full) {
      if (variableIds[tail] != -1) {
        index = variableIds.length;
      } else {
        index = tail;
      }
    }
    // Searches for a slot marked -1 by remove, but only while fewer entries are live than there
    // are slots.
    if (index >= variableIds.length) {
      if (size < variableIds.length) {
        for (int i = 0; i < variableIds.length; i++) {
          if (variableIds[i] == -1) {
            index = i;
            break;
          }
        }
      }
    }
    // With no free slot, capacity doubles and the three arrays are copied. The new entry goes at
    // the old length, for example slot 8 when growing from 8 to 16, and tail is set just below it
    // so the increment further down lands on it.
    if (index >= variableIds.length) {
      index = variableIds.length;
      capacity *= 2;
      full = false;
      tail = index - 1;
      values = Arrays.copyOf(values, capacity);
      variableIds = Arrays.copyOf(variableIds, capacity);
      nextIndices = Arrays.copyOf(nextIndices, capacity);
    }
    variableIds[index] = variable.id;
    values[index] = value;
    // Links the node in after previous, or makes it the new head when every existing id is larger.
    if (previous != -1) {
      nextIndices[index] = nextIndices[previous];
      nextIndices[previous] = index;
    } else {
      nextIndices[index] = head;
      head = index;
    }
    variable.usageCount++;
    variable.addToRow(row);
    size++;
    if (!full) {
      tail++;
    }
    if (size >= variableIds.length) {
      full = true;
    }
    if (tail >= variableIds.length) {
      full = true;
      tail = variableIds.length - 1;
    }
  }

  /**
   * Adds value to the variable's coefficient instead of replacing it, and a value of 0 is ignored.
   * If the sum becomes exactly 0 the node is unlinked, removeFromDefinition decides whether the
   * row is detached from the variable, and usageCount and size drop. Example: an existing 2 plus
   * -2 unlinks the term.
   */
  final void addValue(SolverVariable variable, float value, boolean removeFromDefinition) {
    if (value == 0) {
      return;
    }

    int current = head;
    int previous = -1;
    int index = -1;
    for (int i = 0; current != -1 && i < size; i++) {
      if (variableIds[current] == variable.id) {
        values[current] += value;
        if (values[current] == 0) {
          if (current == head) {
            head = nextIndices[current];
          } else {
            nextIndices[previous] = nextIndices[current];
          }
          if (removeFromDefinition) {
            variable.removeFromRow(row);
          }
          if (full) {
            tail = current;
          }
          variable.usageCount--;
          size--;
        }
        return;
      }
      if (variableIds[current] < variable.id) {
        previous = current;
      }
      current = nextIndices[current];
    }

    // No match on an empty list gets the same first-slot setup as add.
    if (head == -1) {
      head = 0;
      values[head] = value;
      variableIds[head] = variable.id;
      nextIndices[head] = -1;
      variable.usageCount++;
      variable.addToRow(row);
      size++;
      if (!full) {
        tail++;
        if (tail >= variableIds.length) {
          full = true;
          tail = variableIds.length - 1;
        }
      }
      return;
    }

    // Slot choice, growth and splicing follow the same rules as in add.
    index = tail + 1;
    if (full) {
      if (variableIds[tail] != -1) {
        index = variableIds.length;
      } else {
        index = tail;
      }
    }
    if (index >= variableIds.length) {
      if (size < variableIds.length) {
        for (int i = 0; i < variableIds.length; i++) {
          if (variableIds[i] == -1) {
            index = i;
            break;
          }
        }
      }
    }
    if (index >= variableIds.length) {
      index = variableIds.length;
      capacity *= 2;
      full = false;
      tail = index - 1;
      values = Arrays.copyOf(values, capacity);
      variableIds = Arrays.copyOf(variableIds, capacity);
      nextIndices = Arrays.copyOf(nextIndices, capacity);
    }
    variableIds[index] = variable.id;
    values[index] = value;
    if (previous != -1) {
      nextIndices[index] = nextIndices[previous];
      nextIndices[previous] = index;
    } else {
      nextIndices[index] = head;
      head = index;
    }
    variable.usageCount++;
    variable.addToRow(row);
    size++;
    if (!full) {
      tail++;
    }
    if (tail >= variableIds.length) {
      full = true;
      tail = variableIds.length - 1;
    }
  }

  /**
   * Unlinks the variable's entry and returns its coefficient, or 0 when the variable is absent or
   * the list is empty. The slot's id becomes -1 so later insertions can find it. The coefficient
   * stays in values, which is why it can still be returned after unlinking.
   */
  public final float remove(SolverVariable variable, boolean removeFromDefinition) {
    if (lastVariable == variable) {
      lastVariable = null;
    }
    int index = head;
    if (index == -1) {
      return 0;
    }
    int previousIndex = -1;
    // previousIndex trails index so a node in the middle can be bypassed by relinking its
    // predecessor.
    for (int i = 0; index != -1 && i < size; i++) {
      if (variableIds[index] == variable.id) {
        if (index == head) {
          head = nextIndices[index];
        } else {
          nextIndices[previousIndex] = nextIndices[index];
        }
        if (removeFromDefinition) {
          variable.removeFromRow(row);
        }
        variable.usageCount--;
        size--;
        variableIds[index] = -1;
        if (full) {
          tail = index;
        }
        return values[index];
      }
      previousIndex = index;
      index = nextIndices[index];
    }
    return 0;
  }

  /**
   * Remove all elements from the linked list.
   */
  public final void clear() {
    // Walks the live entries to detach the row from each variable found in pool, skipping ids with
    // no variable. Resetting head, tail, full and size afterwards lets insertions start again from
    // slot 0, with old array contents simply overwritten.
    int current = head;
    for (int i = 0; current != -1 && i < size; i++) {
      SolverVariable variable = pool.solverVariables[variableIds[current]];
      if (variable != null) {
        variable.removeFromRow(row);
      }
      current = nextIndices[current];
    }
    head = -1;
    tail = -1;
    full = false;
    size = 0;
  }


  /**
   * Return true if the variable is in the list
   */
  final boolean contains(SolverVariable variable) {
    int index = head;
    if (index == -1) {
      return false;
    }
    for (int i = 0; index != -1 && i < size; i++) {
      if (variableIds[index] == variable.id) {
        return true;
      }
      index = nextIndices[index];
    }
    return false;
  }

  /**
   * Flips the sign of each coefficient in place; the entries and their links stay unchanged.
   */
  void negate() {
    int current = head;
    for (int i = 0; current != -1 && i < size; i++) {
      values[current] *= -1f;
      current = nextIndices[current];
    }
  }

  /**
   * Divides each coefficient in place. A divisor of 0 yields infinities or NaN under float rules,
   * since nothing here checks for it.
   */
  void divide(float value) {
    int current = head;
    for (int i = 0; current != -1 && i < size; i++) {
      values[current] /= value;
      current = nextIndices[current];
    }
  }

  /**
   * A variable counts as safe when its usageCount, incremented each time it is inserted as a new
   * term in a row, is at most 1.
   */
  private boolean isSafe(SolverVariable variable, LinearSystem system) {
    if (variable.usageCount <= 1) {
      return true;
    }
    return false;
  }

  /**
   * Picks the variable to pivot on: an unrestricted variable with the smallest value if any,
   * otherwise a restricted variable with the most negative value. Values close to zero are
   * cleared on the way.
   */
  SolverVariable pickPivot(LinearSystem system) {
    int current = head;
    SolverVariable restrictedCandidate = null;
    SolverVariable unrestrictedCandidate = null;
    float minUnrestricted = 0;
    float minRestricted = 0;
    boolean unrestrictedCandidateIsSafe = false;
    boolean restrictedCandidateIsSafe = false;
    for (int i = 0; current != -1 && i < size; i++) {
      float candidateValue = values[current];
      SolverVariable candidate = pool.solverVariables[variableIds[current]];
      // Coefficients within 0.001 of zero are forced to 0 and the row is detached from that
      // variable, but the entry stays linked with value 0. Example: 0.0004 and -0.0009 both become
      // 0, while -0.001 is kept.
      if (candidateValue < 0) {
        if (candidateValue > -0.001f) {
          values[current] = 0;
          candidate.removeFromRow(row);
          candidateValue = 0;
        }
      } else {
        if (candidateValue < 0.001f) {
          values[current] = 0;
          candidate.removeFromRow(row);
          candidateValue = 0;
        }
      }
      // A tie keeps the earlier candidate, but a safe candidate displaces an unsafe one even with
      // a larger value. Example: unrestricted -5 with usageCount 3 is taken first, then -2 with
      // usageCount 1 replaces it because it is safe.
      if (candidateValue != 0) {
        if (candidate.type == SolverVariable.Type.UNRESTRICTED) {
          if (unrestrictedCandidate == null) {
            unrestrictedCandidate = candidate;
            minUnrestricted = candidateValue;
            unrestrictedCandidateIsSafe = isSafe(candidate, system);
          } else if (minUnrestricted > candidateValue) {
            unrestrictedCandidate = candidate;
            minUnrestricted = candidateValue;
            unrestrictedCandidateIsSafe = isSafe(candidate, system);
          } else if (!unrestrictedCandidateIsSafe && isSafe(candidate, system)) {
            unrestrictedCandidate = candidate;
            minUnrestricted = candidateValue;
            unrestrictedCandidateIsSafe = true;
          }
        } else if (unrestrictedCandidate == null && candidateValue < 0) {
          if (restrictedCandidate == null) {
            restrictedCandidate = candidate;
            minRestricted = candidateValue;
            restrictedCandidateIsSafe = isSafe(candidate, system);
          } else if (minRestricted > candidateValue) {
            restrictedCandidate = candidate;
            minRestricted = candidateValue;
            restrictedCandidateIsSafe = isSafe(candidate, system);
          } else if (!restrictedCandidateIsSafe && isSafe(candidate, system)) {
            restrictedCandidate = candidate;
            minRestricted = candidateValue;
            restrictedCandidateIsSafe = true;
          }
        }
      }
      current = nextIndices[current];
    }
    if (unrestrictedCandidate != null) {
      return unrestrictedCandidate;
    }
    return restrictedCandidate;
  }

  /**
   * Replaces the definition's variable by the definition's terms, scaled by its coefficient,
   * restarting the scan after each replacement.
   */
  final void substitute(ArrayRow self, ArrayRow definition, boolean removeFromDefinition) {
    // Example: with this row holding 2x + 3y and a definition of x with constant 4 and term 5z, x
    // is removed, 10z is added and the constant grows by 8, leaving 3y + 10z.
    int current = head;
    outer:
    while (true) {
      for (int i = 0; current != -1 && i < size; i++) {
        if (variableIds[current] == definition.variable.id) {
          float value = values[current];
          remove(definition.variable, removeFromDefinition);
          ArrayLinkedVariables variables = ((ArrayLinkedVariables) definition.variables);
          int v = variables.head;
          for (int j = 0; v != -1 && j < variables.size; j++) {
            SolverVariable variable = pool.solverVariables[variables.variableIds[v]];
            addValue(variable, variables.values[v] * value, removeFromDefinition);
            v = variables.nextIndices[v];
          }
          self.constant += definition.constant * value;
          if (removeFromDefinition) {
            definition.variable.removeFromRow(self);
          }
          // The scan restarts from head because remove and addValue relink nodes, so current may
          // no longer point at a live position.
          current = head;
          continue outer;
        }
        current = nextIndices[current];
      }
      return;
    }
  }

  /**
   * Replaces every variable that has a defining row by that row, restarting the scan after
   * each replacement.
   */
  void substituteAll(final ArrayRow self, ArrayRow[] definitions) {
    int current = head;
    outer:
    while (true) {
      for (int i = 0; current != -1 && i < size; i++) {
        SolverVariable variable = pool.solverVariables[variableIds[current]];
        // An index other than -1 means the variable has a defining row at definitions[index]. A
        // simple definition contributes only its constant, no terms.
        if (variable.index != -1) {
          float value = values[current];
          remove(variable, true);
          ArrayRow definition = definitions[variable.index];
          if (!definition.isSimple) {
            ArrayLinkedVariables v = ((ArrayLinkedVariables) definition.variables);
            int cv = v.head;
            for (int j = 0; cv != -1 && j < v.size; j++) {
              SolverVariable solverVariable = pool.solverVariables[v.variableIds[cv]];
              addValue(solverVariable, v.values[cv] * value, true);
              cv = v.nextIndices[cv];
            }
          }
          self.constant += definition.constant * value;
          // Here the row is always detached from the defined variable, unlike substitute, where
          // removeFromDefinition decides.
          definition.variable.removeFromRow(self);
          current = head;
          continue outer;
        }
        current = nextIndices[current];
      }
      return;
    }
  }

  /**
   * Returns the slack or error variable with the most negative value, skipping masked
   * variables and the entering variable.
   */
  SolverVariable findLeavingVariable(boolean[] maskVariables, SolverVariable enteringVariable) {
    int current = head;
    SolverVariable retval = null;
    float minRatio = 0;
    // minRatio starts at 0, so only negative coefficients qualify and null is returned when none
    // does. maskVariables is indexed by variable id and may be null to mask nothing.
    for (int i = 0; current != -1 && i < size; i++) {
      if (values[current] < 0) {
        SolverVariable candidate = pool.solverVariables[variableIds[current]];
        if (maskVariables == null || !maskVariables[candidate.id]) {
          if (candidate != enteringVariable) {
            if (candidate.type == SolverVariable.Type.SLACK || candidate.type == SolverVariable.Type.ERROR) {
              float candidateRatio = values[current];
              if (candidateRatio < minRatio) {
                minRatio = candidateRatio;
                retval = candidate;
              }
            }
          }
        }
      }
      current = nextIndices[current];
    }
    return retval;
  }

  /**
   * Walks the list order, which is ascending id, so reaching position index takes index steps;
   * positions at or past size return null.
   */
  final SolverVariable getVariableAt(int index) {
    int j = head;
    for (int i = 0; j != -1 && i < size; i++) {
      if (i == index) {
        return pool.solverVariables[variableIds[j]];
      }
      j = nextIndices[j];
    }
    return null;
  }

  /**
   * Same walk as getVariableAt, returning 0 for a position past the end.
   */
  final float getValueAt(int index) {
    int j = head;
    for (int i = 0; j != -1 && i < size; i++) {
      if (i == index) {
        return values[j];
      }
      j = nextIndices[j];
    }
    return 0;
  }

  /**
   * Returns 0 for an absent variable, which looks the same as an entry that pickPivot zeroed.
   */
  public final float getVariableValue(SolverVariable variable) {
    int j = head;
    for (int i = 0; j != -1 && i < size; i++) {
      if (variableIds[j] == variable.id) {
        return values[j];
      }
      j = nextIndices[j];
    }
    return 0;
  }

  @Override
  public String toString() {
    // Builds one " -> value : variable" piece per entry in list order, so an empty list produces
    // no pieces.
    String result = "";
    int current = head;
    for (int i = 0; current != -1 && i < size; i++) {
      result += " -> ";
      result += values[current] + " : ";
      result += pool.solverVariables[variableIds[current]];
      current = nextIndices[current];
    }
    return result;
  }
}
