package com.fenveno.domain.campaign.command.base;

import com.fenveno.engine.campaign.CampaignEngine;

import java.io.Serializable;

/**
 * Base for campaign commands; Serializable so commands can be stored with the state that holds
 * them. The condition string is optional and is null until withCondition is called.
 */
public abstract class CommandExecutable implements Serializable {

  private static final long serialVersionUID = -8627192184266300566L;

  private String _condition;

  /**
   * Withs the condition.
   * 
   * @param condition
   *          the condition
   * @return the command executable
   */
  public CommandExecutable withCondition(String condition) {
    // Returns this so a condition can be chained onto construction.
    _condition = condition;
    return this;
  }

  /**
   * Gets the condition.
   * 
   * @return the condition
   */
  public String getCondition() {
    return _condition;
  }

  /**
   * Execute the current command.
   * 
   * @param campaignEngine
   *          the campaignEngine
   * @throws Exception
   *           the exception
   */
  public abstract void execute(CampaignEngine campaignEngine) throws Exception;

  /**
   * Gets if current {@link CommandExecutable} should show message.
   * 
   * @return the if current {@link CommandExecutable} should show message.
   */
  public abstract boolean isShowMessage();

  /**
   * To string.
   * 
   * @return the string
   */
  @Override
  public String toString() {
    // The simple class name is enough to tell commands apart in logs.
    return getClass().getSimpleName();
  }

  /**
   * Checks if is final command.
   * 
   * @return true, if is final command
   */
  public boolean isFinalCommand() {
    // Subclasses return true to mark the command that ends its sequence.
    return false;
  }
}
