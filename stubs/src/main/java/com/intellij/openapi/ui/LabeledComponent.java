// Stand-in for the host's com.intellij.openapi.ui.LabeledComponent: a component with a label at one of its sides.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledComponent<C extends JComponent> extends JPanel {
  private final JLabel myLabel = new JLabel();
  private C myComponent;

  public LabeledComponent() {
    super(new BorderLayout(5, 0));
    add(myLabel, BorderLayout.NORTH);
  }

  public C getComponent() {
    return myComponent;
  }

  public void setComponent(C component) {
    if (myComponent != null) {
      remove(myComponent);
    }
    myComponent = component;
    add(component, BorderLayout.CENTER);
    myLabel.setLabelFor(component);
  }

  /** Makes the component from its class name (a public no-arg constructor), as a form description names it. */
  @SuppressWarnings("unchecked")
  public void setComponentClass(String className) {
    try {
      setComponent((C)Class.forName(className).getConstructor().newInstance());
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("cannot make a component of class " + className, e);
    }
  }

  public void setText(String text) {
    myLabel.setText(text);
  }

  /** One of BorderLayout's sides: "North", "West", "South", "East". */
  public void setLabelLocation(String borderConstraint) {
    remove(myLabel);
    add(myLabel, borderConstraint);
  }
}
